/*
 * Returns true when the video or audio track status is COMPRESSING or REMOVING; a null status
 * simply fails its comparisons.
 */
package transcode;

import com.otaliastudios.transcoder.common.TrackStatus;

public class TrackStatusChecker implements TrackStatusPredicate {
    @Override
    public boolean isCompressingOrRemoving(TrackStatus videoStatus, TrackStatus audioStatus) {
        return videoStatus == TrackStatus.COMPRESSING ||  audioStatus == TrackStatus.COMPRESSING
                || videoStatus == TrackStatus.REMOVING || audioStatus == TrackStatus.REMOVING;
    }
}
