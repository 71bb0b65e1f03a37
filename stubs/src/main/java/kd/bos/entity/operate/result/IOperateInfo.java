/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

/** A message an operation left about one record. */
public interface IOperateInfo {
    Object getPkValue();

    String getMessage();

    ErrorLevel getLevel();
}
