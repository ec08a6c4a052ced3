/*
 * Getter and setter pairs for a timeline event record: identifiers such as eventId, roomId,
 * sender, type and stateKey, string fields for content, previous content, unsigned data and the
 * decryption result JSON, send state fields and thread data. Long fields such as age, ageLocalTs
 * and originServerTs are boxed and can be null, unlike the boolean and int fields isRootThread,
 * isUseless and numberOfThreads.
 */
package io.realm;

import org.gallarel.android.sdk.internal.database.model.TimelineEventEntity;

public interface p5_2 {
    public Long realmGet$age();
    public void realmSet$age(Long value);
    public Long realmGet$ageLocalTs();
    public void realmSet$ageLocalTs(Long value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$decryptionErrorCode();
    public void realmSet$decryptionErrorCode(String value);
    public String realmGet$decryptionErrorReason();
    public void realmSet$decryptionErrorReason(String value);
    public String realmGet$decryptionResultJson();
    public void realmSet$decryptionResultJson(String value);
    public String realmGet$eventId();
    public void realmSet$eventId(String value);
    public boolean realmGet$isRootThread();
    public void realmSet$isRootThread(boolean value);
    public boolean realmGet$isUseless();
    public void realmSet$isUseless(boolean value);
    public int realmGet$numberOfThreads();
    public void realmSet$numberOfThreads(int value);
    public Long realmGet$originServerTs();
    public void realmSet$originServerTs(Long value);
    public String realmGet$prevContent();
    public void realmSet$prevContent(String value);
    public String realmGet$redacts();
    public void realmSet$redacts(String value);
    public String realmGet$roomId();
    public void realmSet$roomId(String value);
    public String realmGet$rootThreadEventId();
    public void realmSet$rootThreadEventId(String value);
    public String realmGet$sendStateDetails();
    public void realmSet$sendStateDetails(String value);
    public String realmGet$sendStateStr();
    public void realmSet$sendStateStr(String value);
    public String realmGet$sender();
    public void realmSet$sender(String value);
    public String realmGet$stateKey();
    public void realmSet$stateKey(String value);
    public String realmGet$threadNotificationStateStr();
    public void realmSet$threadNotificationStateStr(String value);
    /**
     * The only pair whose value is another model object rather than a primitive or string: the
     * thread summary's latest message as a TimelineEventEntity.
     */
    public TimelineEventEntity realmGet$threadSummaryLatestMessage();
    public void realmSet$threadSummaryLatestMessage(TimelineEventEntity value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$unsignedData();
    public void realmSet$unsignedData(String value);
}
