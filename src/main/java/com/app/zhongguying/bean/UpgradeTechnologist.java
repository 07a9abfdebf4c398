/*
 * Holds one upgrade application together with its review result: the applicant's company,
 * profession and seniority, a description and apply time, two diploma strings, and the checker's
 * name, remarks, check time and an application state code. All members are plain getters and
 * setters, so nothing ties the review fields to the state or enforces any order of updates.
 */
package com.app.zhongguying.bean;

public class UpgradeTechnologist {

    private int upgradeId;
    private String corporateName;
    private String profession;
    /**
     * Plain int; any value, including negatives, is kept.
     */
    private int seniority;
    private String applyDesc;
    /**
     * Times are kept as text, both here and in checkTime, so this class cannot compare or order
     * them.
     */
    private String applyTime;
    /**
     * Both diploma fields are stored as given; nothing checks their format or whether they are
     * empty.
     */
    private String collegeDiploma;
    private String technicalDiploma;
    /**
     * checkFullName, checkDesc and checkTime are set independently, so a record can carry some of
     * them without the others or without a matching applyState.
     */
    private String checkFullName;
    private String checkDesc;
    private String checkTime;
    /**
     * Any int is accepted; nothing here maps the number to a state or restricts which values may
     * follow one another.
     */
    private int applyState;

    public int getUpgradeId() {
        return upgradeId;
    }

    public void setUpgradeId(int upgradeId) {
        this.upgradeId = upgradeId;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getSeniority() {
        return seniority;
    }

    public void setSeniority(int seniority) {
        this.seniority = seniority;
    }

    public String getApplyDesc() {
        return applyDesc;
    }

    public void setApplyDesc(String applyDesc) {
        this.applyDesc = applyDesc;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getCollegeDiploma() {
        return collegeDiploma;
    }

    public void setCollegeDiploma(String collegeDiploma) {
        this.collegeDiploma = collegeDiploma;
    }

    public String getTechnicalDiploma() {
        return technicalDiploma;
    }

    public void setTechnicalDiploma(String technicalDiploma) {
        this.technicalDiploma = technicalDiploma;
    }

    public String getCheckFullName() {
        return checkFullName;
    }

    public void setCheckFullName(String checkFullName) {
        this.checkFullName = checkFullName;
    }

    public String getCheckDesc() {
        return checkDesc;
    }

    public void setCheckDesc(String checkDesc) {
        this.checkDesc = checkDesc;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public int getApplyState() {
        return applyState;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }
}
