/*
 * Fixes BaseResult's type parameter to a single ActiveVal object.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.ActiveVal;

public class ActiveValResult extends BaseResult<ActiveVal> {
}
