package com.bytedance.sdk.openadsdk.core.model;

/**
 * An ad's video: where it is and the hash it is cached under.
 */
public class VideoInfo {
    private final String videoUrl;
    private final String fileHash;

    /**
     * Either value is null when the ad's video object lacks it.
     */
    public VideoInfo(String videoUrl, String fileHash) {
        this.videoUrl = videoUrl;
        this.fileHash = fileHash;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getFileHash() {
        return fileHash;
    }
}
