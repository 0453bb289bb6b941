/*
 * Fixes BaseResult's type parameter to a single Agreement object.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.Agreement;

public class AgreementResult extends BaseResult<Agreement> {
}
