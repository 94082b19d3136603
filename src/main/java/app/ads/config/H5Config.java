package app.ads.config;

/**
 * What AdLoadController.startH5Activity hands to the H5 page: the module group to show and the
 * user. Setters return this.
 */
public class H5Config {
    private String moduleGroupId;
    private String userId;

    public String getModuleGroupId() {
        return moduleGroupId;
    }

    public H5Config setModuleGroupId(String moduleGroupId) {
        this.moduleGroupId = moduleGroupId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public H5Config setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
