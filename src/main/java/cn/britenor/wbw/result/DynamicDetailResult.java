/*
 * Fixes BaseResult's type parameter to a single DynamicDetail object.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.DynamicDetail;

public class DynamicDetailResult extends BaseResult<DynamicDetail> {
}
