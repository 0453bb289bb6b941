/*
 * Fixes BaseResult's type parameter to a single PayId object.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.PayId;

public class PayIdResult extends BaseResult<PayId> {

}
