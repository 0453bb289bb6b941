/*
 * Fixes BaseResult's type parameter to a single ActivityDetail object.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.ActivityDetail;

public class ActivityDetailResult extends BaseResult<ActivityDetail> {
}
