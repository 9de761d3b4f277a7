/*
 * Article detail response bundling the title, HTML body, cover image, lecturer name and picture,
 * release time text and the article's comments as MessageVo items. All fields are read-only, are
 * filled from the reply and are null when the reply omits them.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.MessageVo;

import java.util.List;

/**
 * 文章详情与留言
 */
public class QueryArticleDetailRsp extends Rsp {

    private String title;
    /**
     * 正文（HTML）
     */
    private String articles;
    private String coverPictureUrl;
    private String lecturerName;
    private String lecturerPictureUrl;
    /**
     * 发布时间，按收到的文字显示
     */
    private String releaseTime;
    /**
     * Comments on the article, one MessageVo per entry.
     */
    private List<MessageVo> messageListVos;

    public String getTitle() {
        return title;
    }

    public String getArticles() {
        return articles;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public String getLecturerPictureUrl() {
        return lecturerPictureUrl;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public List<MessageVo> getMessageListVos() {
        return messageListVos;
    }
}
