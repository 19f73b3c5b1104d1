/*
 * Turns a stream's HLS or DASH playback URL into an RTMP URL by cutting the host and path out of
 * the link.
 */
package net.selsavan.eisdigital.livestream.relay;

import android.content.Context;

import com.selsavan.livestream.dto.LiveStreamingDto;

import net.selsavan.eisdigital.util.StringUtility;

public class RelayService {
    Context context;

    public RelayService(Context context) {
        this.context = context;
    }

    /**
     * HLS is tried first, and DASH only when the HLS result is empty. The result is "" when
     * neither link is set, and null when a set link does not match its pattern.
     */
    public String getRtmpUrl(LiveStreamingDto liveStreamingDto) {
        String rtmp = "";
        if (StringUtility.isNotEmpty(liveStreamingDto.getHslLink()))
            rtmp = hlsToRtmp(liveStreamingDto.getHslLink());
        if (!StringUtility.isNotEmpty(rtmp) && StringUtility.isNotEmpty(liveStreamingDto.getDashLink()))
            rtmp = dashToRtmp(liveStreamingDto.getDashLink());

        return rtmp;
    }

    public String hlsToRtmp(String hslLink) {
        if (StringUtility.isEmpty(hslLink))
            return null;

        int startIdx = hslLink.indexOf("://");
        if (startIdx >= 0) {
            startIdx += 3;
            int endIdx = hslLink.indexOf("/index.m3u8");
            if (endIdx < 0) return null;

            return "rtmp://" + hslLink.substring(startIdx, endIdx);
        }

        return null;
    }

    public String dashToRtmp(String dashLink) {
        if (StringUtility.isEmpty(dashLink))
            return null;

        int startIdx = dashLink.indexOf("://");
        if (startIdx >= 0) {
            startIdx += 3;
            int endIdx = dashLink.indexOf("/dash/");
            if (endIdx == -1)
                return null;

            String rtmpUrl = dashLink.substring(startIdx, endIdx);
            // This is the same index found above, looked up again to become the start of the
            // stream name.
            startIdx = dashLink.indexOf("/dash/");
            if (startIdx >= 0) {
                startIdx += 6;
                endIdx = dashLink.indexOf(".mpd");
                if (endIdx == -1) return null;

                return "rtmp://" + rtmpUrl + "/live/" + dashLink.substring(startIdx, endIdx);
            }
        }

        return null;
    }
}
