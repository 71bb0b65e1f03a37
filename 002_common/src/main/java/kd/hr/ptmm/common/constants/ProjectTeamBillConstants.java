/*
 * Control, operation and field keys for the team member adjustment bill, which lists its changes
 * in five entry sections: member join, role join, role adjust, role quit and member quit. Each
 * section repeats a similar set of fields under its own suffix: none for member join, then adja,
 * adj, adjq and q. A key therefore picks out both the field and its section. Several names here,
 * such as KEY_ADJUSTREASON, KEY_PROJECTROLE, KEY_ISPRINCIPAL and KEY_QUITDATE, redeclare inherited
 * ones with the same string. This hides the inherited field without changing the value.
 */
package kd.hr.ptmm.common.constants;

/**
 * @hr-ptmm-common
 */

public interface ProjectTeamBillConstants extends ProjectTeamBaseConstants {

    /**
     * Toolbar button keys for member join, role adjust and member quit.
     */
    String BTN_MEMBERJOIN = "tblmemberjoin";
    String BTN_ROLEADJUST = "tblroleadjust";
    String BTN_MEMBERQUIT = "tblmemberquit";

    String FLEX_BILLHEADADD = "billheadadd";
    /**
     * Tab keys, one for each of the five entry sections.
     */
    String TAB_MEMBERJOIN_TAB = "memberjoin_tab";
    String TAB_ROLEJOIN_TAB = "rolejoin_tab";
    String TAB_ROLEADJUST_TAB = "roleadjust_tab";
    String TAB_ROLEQUIT_TAB = "rolequit_tab";
    String TAB_MEMBERQUIT_TAB = "memberquit_tab";

    String FLEX_JOINDETAIL = "flex_joindetail";

    String FLEX_ADJUSTDETAIL = "flex_adjustdetail";

    String FLEX_QUITDETAIL = "flex_quitdetail";

    String FLEX_INITPANALFLEX = "initpanalflex";

    String OP_PRESUBMIT = "pre_submit";
    String SECOND_SUBMIT = "second_submit";

    /**
     * One new and one delete row operation for each of the five entry sections; every pair shares
     * the same ending after newentry_ or deleteentry_.
     */
    String ENTRY_OP_NEWENTRY_JOIN = "newentry_join";
    String ENTRY_OP_DELETEENTRY_JOIN = "deleteentry_join";
    String ENTRY_OP_NEWENTRY_ADJUSTJOIN = "newentry_adjustjoin";
    String ENTRY_OP_DELETEENTRY_ADJUSTJOIN = "deleteentry_adjustjoin";
    String ENTRY_OP_NEWENTRY_ADJUST = "newentry_adjust";
    String ENTRY_OP_DELETEENTRY_ADJUST = "deleteentry_adjust";
    String ENTRY_OP_NEWENTRY_ADJUSTQUIT = "newentry_adjustquit";
    String ENTRY_OP_DELETEENTRY_ADJUSTQUIT = "deleteentry_adjustquit";
    String ENTRY_OP_NEWENTRY_QUIT = "newentry_quit";
    String ENTRY_OP_DELETEENTRY_QUIT = "deleteentry_quit";


    /**
     * Bill-level header fields that apply to the whole bill, ahead of the per-section fields.
     */
    String KEY_ADJUSTRSNTYPE = "adjustrsntype";
    /*---成员加入 基本信息---*/

    String KEY_ORG = "org";

    String KEY_ADJUSTRSN = "adjustrsn";

    String KEY_ADJUSTSTATUS = "adjuststatus";

    /*---成员加入---*/
    String KEY_ADJUSTNUM = "adjustnum";

    // 人员加入分录
    String KEY_ADJUSTNUMADD = "adjustnumadd";

    /**
     * The adjustnum stem takes add, adj, end and quit endings; these keys are separate from
     * numberadja, numberadj, numberadjq and numberq, which are declared in the sections below.
     */
    String KEY_ADJUSTNUMADJ = "adjustnumadj";

    String KEY_ADJUSTNUMEND = "adjustnumend";

    String KEY_ADJUSTNUMQUIT = "adjustnumquit";

    String KEY_ADJUSTSTATUSJOIN = "adjuststatusjoin";

    String KEY_PERSONFIELD = "personfield";

    /**
     * The .id form of personfield reads the referenced record's ID instead of the record.
     */
    String KEY_PERSONFIELD_ID = "personfield.id";

    String KEY_PERSON_NUMBER = "personnumber";

    String KEY_PROJECTTEAMADD = "projectteamadd";

    String KEY_JOINSTARTDATE = "joinstartdate";

    /**
     * Redeclares the inherited key with the same value; either name gives adjustreason.
     */
    String KEY_ADJUSTREASON = "adjustreason";

    String KEY_PROJECTTEAMADMINORG = "projectteamadminorg";

    String KEY_PROJECTROLE = "projectrole";

    String KEY_PROJECTROLE_ID = "projectrole.id";

    String KEY_ISDUTYPERS = "isdutypers";

    String KEY_TEAMCHARGE = "teamcharge";

    String KEY_PROJECTROLEOTHER = "projectroleother";

    String KEY_ISPRINCIPAL = "isprincipal";
    /*人员任职信息*/
    String KEY_PERSONORG = "personorg";
    /*岗位*/
    String KEY_POSITION = "position";
    /*标准岗位*/
    String KEY_STPOSITION = "stdposition";
    /*职务*/
    String KEY_JOB = "job";
    /*---成员加入 结束---*/

    /*---角色加入 ---*/

    String KEY_ADJUSTSTATUSADJA = "adjuststatusadja";

    /**
     * Role join section: every key ends in adja, and .id variants exist for the person and role
     * fields.
     */
    String KEY_NUMBERADJA = "numberadja";

    String KEY_PERSONBASEADJA = "personbaseadja";
    String KEY_PERSONBASEADJA_ID = "personbaseadja.id";

    String KEY_PROJECTTEAMADJA = "projectteamadja";

    String KEY_EFFECTDATEADJA = "effectdateadja";

    String KEY_ADJUSTREASONADJA = "adjustreasonadja";

    String KEY_PROJECTTEAMADMINADJA = "projectteamadminadja";

    String KEY_PROJECTROLEADJA = "projectroleadja";
    String KEY_PROJECTROLEADJA_ID = "projectroleadja.id";

    String KEY_ISDUTYPERSADJA = "isdutypersadja";

    String KEY_TEAMCHARGEADJA = "teamchargeadja";

    String KEY_ISPRINCIPALADJA = "isprincipaladja";

    String KEY_PERSONORGADJA = "personorgadja";

    String KEY_POSITIONADJA = "positionadja";

    String KEY_STDPOSITIONADJA = "stdpositionadja";

    String KEY_JOBADJA = "jobadja";
    /*---角色加入 结束---*/

    /*---角色调整---*/
    String KEY_ADJUSTSTATUSADJ = "adjuststatusadj";

    /**
     * Role adjust section: keys end in adj, and several come in pairs with and without a new
     * ending, such as projectroleadj and projectroleadjnew.
     */
    String KEY_NUMBERADJ = "numberadj";

    String KEY_PERSONBASEADJ = "personbaseadj";
    String KEY_PERSONBASEADJ_ID = "personbaseadj.id";
    /**
     * Goes two levels deep, through the referenced record to its person and then that person's ID.
     */
    String KEY_PERSONBASEADJ_PERSON_ID = "personbaseadj.person.id";

    String KEY_EFFECTDATEADJ = "effectdateadj";

    String KEY_ADJUSTREASONADJ = "adjustreasonadj";

    String KEY_PROJECTTEAMADJ = "projectteamadj";

    String KEY_PROJECTTEAMADJNEW = "projectteamadjnew";

    String KEY_PROJECTROLEADJ = "projectroleadj";

    String KEY_PROJECTROLEADJNEW = "projectroleadjnew";
    String KEY_PROJECTROLEADJNEW_ID = "projectroleadjnew.id";

    String KEY_ISDUTYPERSADJ = "isdutypersadj";

    String KEY_ISDUTYPERSADJNEW = "isdutypersadjnew";

    String KEY_TEAMCHARGEADJ = "teamchargeadj";

    String KEY_TEAMCHARGEADJNEW = "teamchargeadjnew";

    String KEY_ISPRINCIPALADJ = "isprincipaladj";

    String KEY_ISPRINCIPALADJNEW = "isprincipaladjnew";

    /*---角色调整 结束---*/

    /*---角色退出---*/
    String KEY_ADJUSTSTATUSADJQ = "adjuststatusadjq";

    /**
     * Role quit section: every key ends in adjq.
     */
    String KEY_NUMBERADJQ = "numberadjq";

    String KEY_PERSONBASEADJQ = "personbaseadjq";

    String KEY_PROJECTTEAMADJQ = "projectteamadjq";

    String KEY_EFFECTDATEADJQ = "effectdateadjq";

    String KEY_ADJUSTREASONADJQ = "adjustreasonadjq";

    String KEY_PROJECTTEAMADMINADJQ = "projectteamadminadjq";

    String KEY_PROJECTROLEADJQ = "projectroleadjq";

    String KEY_ISDUTYPERSADJQ = "isdutypersadjq";

    String KEY_TEAMCHARGEADJQ = "teamchargeadjq";

    String KEY_ISPRINCIPALADJQ = "isprincipaladjq";;

    String KEY_PERSONORGADJQ = "personorgadjq";

    String KEY_POSITIONADJQ = "positionadjq";

    String KEY_STDPOSITIONADJQ = "stdpositionadjq";

    String KEY_JOBADJQ = "jobadjq";

    /*---角色退出 结束---*/

    /*---成员退离---*/

    String KEY_ADJUSTSTATUSQUIT = "adjuststatusquit";

    /**
     * Member quit section: keys end in q, except KEY_QUITDATE, which has no suffix and equals the
     * inherited quitdate key.
     */
    String KEY_NUMBERQ = "numberq";

    String KEY_PERSONBASEQ = "personbaseq";

    String KEY_QUITDATE = "quitdate";

    String KEY_ADJUSTREASONQ = "adjustreasonq";

    String KEY_PROJECTROLEQ = "projectroleq";

    String KEY_PROJECTTEAMQ = "projectteamq";

    String KEY_ISDUTYPERSQ = "isdutypersq";

    String KEY_TEAMCHARGEQ = "teamchargeq";

    String KEY_PROJECTROLEOTHERQ = "projectroleotherq";

    String KEY_ISPRINCIPALQ = "isprincipalq";

    String KEY_PROJECTTEAMADMINQ = "projectteamadminq";
    /*---成员退离 结束---*/

    /*---按钮---*/
    String KEY_ENTRY_BTN_MEMBER_JOIN = "memberjoin_btn";
    /**
     * Per-section buttons, in the same five-section order, followed by a single delete-row key.
     */
    String KEY_ENTRY_BTN_ROLE_JOIN = "rolejoin_btn";
    String KEY_ENTRY_BTN_ROLE_ADJUST = "roleadjust_btn";
    String KEY_ENTRY_BTN_ROLE_QUIT = "rolequit_btn";
    String KEY_ENTRY_BTN_MEMBER_QUIT = "memberquit_btn";
    String KEY_ENTRY_BTN_DELETE = "deleterow_btn";

    /*---按钮结束---*/

    String KEY_FLEX_ENTRY_TAB = "tabap";
    String KEY_FLEX_NOENTRYDATA = "noentrydata_flex";

    String ADJUSTBTN_FLEX = "adjustbtn_flex";

    String KEY_OPEN_SOURCE = "opensource";

	String SUBMIT_EXT = "submit_ext";
    /**
     * Cancel types are the strings 1 to 3, so they must be compared as strings; a numeric 1 never
     * equals CANCEL_TYPE_JOIN.
     */
    String CANCEL_TYPE_JOIN = "1";

    String CANCEL_TYPE_NEW_TEAM_MEMBER_ROLE = "2";

    String CANCEL_TYPE_ADJUST_TEAM_MEMBER_ROLE = "3";

}
