package cn.britenor.wbw.entity;

/** Only named by the unused UserCommentResult. */
public class UserComment {
}
