/*
 * Abstracts the combined video and audio track status test so implementations can be swapped.
 */
package transcode;

import com.otaliastudios.transcoder.common.TrackStatus;

public interface TrackStatusPredicate {
    boolean isCompressingOrRemoving(TrackStatus videoStatus, TrackStatus audioStatus);
}
