/*
 * An organisation linked to the user's collaboration account: its collaboration org id and the
 * contact domain whose users belong to it.
 */
package organisations;

public class OrganisationInfo {
    private String orgId;
    private String domain;

    public OrganisationInfo() {
    }

    public OrganisationInfo(String orgId, String domain) {
        this.orgId = orgId;
        this.domain = domain;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getDomain() {
        return domain;
    }
}
