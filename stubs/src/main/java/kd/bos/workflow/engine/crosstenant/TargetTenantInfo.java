// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.crosstenant;

import kd.bos.algo.Row;

/** The settings of a target tenant, a row of t_wf_crosstenant. */
public class TargetTenantInfo {
    private final String targetTenantUrl;
    private final String targetTenantAppId;
    private final String targetTenantNoLoginThirdAppId;
    private final String targetTenantAppSecret;
    private final String targetTenantUserName;
    private final String targetTenantAccountId;
    private final String language;
    private final String nonce;
    private final String timestamp;

    public TargetTenantInfo(Row row) {
        targetTenantUrl = row.getString("ftargettenanturl");
        targetTenantAppId = row.getString("fappid");
        targetTenantNoLoginThirdAppId = row.getString("fnologinthirdappid");
        targetTenantAppSecret = row.getString("fappsecret");
        targetTenantUserName = row.getString("fusername");
        targetTenantAccountId = row.getString("faccountid");
        language = row.getString("flanguage");
        nonce = row.getString("fnonce");
        timestamp = row.getString("ftimestamp");
    }

    public String getTargetTenantUrl() {
        return targetTenantUrl;
    }

    public String getTargetTenantAppId() {
        return targetTenantAppId;
    }

    public String getTargetTenantNoLoginThirdAppId() {
        return targetTenantNoLoginThirdAppId;
    }

    public String getTargetTenantAppSecret() {
        return targetTenantAppSecret;
    }

    public String getTargetTenantUserName() {
        return targetTenantUserName;
    }

    public String getTargetTenantAccountId() {
        return targetTenantAccountId;
    }

    public String getLanguage() {
        return language;
    }

    public String getNonce() {
        return nonce;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
