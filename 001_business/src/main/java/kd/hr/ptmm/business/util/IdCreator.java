/*
 * Hands out primary keys from batches of 1000 long ids generated for ptmm_teammember, fetching a
 * fresh batch once the current one is used up.
 */
package kd.hr.ptmm.business.util;

import kd.bos.orm.ORM;

/**
 * model主键ID生成
 */

public class IdCreator {
    long[] ids;
    int i =0;
    static int MAX =1000;
    public IdCreator() {
        ids = ORM.create().genLongIds("ptmm_teammember", MAX);
    }

    public long getId(){
        if(i>=MAX){
            ids = ORM.create().genLongIds("ptmm_teammember", MAX);
            i=0;
        }
        return ids[i++];
    }
}
