package com.taltatia.cicloud.common.custom.upload;

/**
 * STS credentials answered by common/getOssToken.
 */
public class OssTokenModel {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String expiration;
}
