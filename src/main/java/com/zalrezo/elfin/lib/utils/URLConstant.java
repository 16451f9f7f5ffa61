/*
 * Endpoint constants for the feedback service. BASE_URL is built from the scheme, authority and
 * base path, and urlFeedBack appends the submit path to it. AUTHOR_CONTACT is a complete URL that
 * is not built from these parts.
 */
package com.zalrezo.elfin.lib.utils;

/**
 * URL常量定义
 *
 */
public class URLConstant {
    /**
     * 全网URL使用 ： SCHEME + SchemeSpecificPart
     */
    public static final String SCHEME = "http";

    public static final String AUTHORITY="api.feedback.example";
    /**
     * 接口根路径
     */
    public static final String PATH_BASE = "api";

    /**
     * 对应api下的路径
     */
    public static final String PATH_AUTHOR_CONTACT = "GetAuthorFeedback";


    /**
     * The result has no trailing slash, so every path appended to it must start with a slash.
     */
    public static final String BASE_URL = SCHEME + "://"  + AUTHORITY + "/" + PATH_BASE;
    public static final String AUTHOR_CONTACT = "http://203.0.113.28:6644/api/GetAuthorFeedback";


    //反馈接口
    public static final String urlFeedBack = BASE_URL+"/SetFeedBack";
}
