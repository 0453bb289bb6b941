/*
 * Fixes BaseResult's type parameter to a list of ActivityCondition items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.ActivityCondition;

import java.util.List;

public class ActivityTypeResult extends BaseResult<List<ActivityCondition>> {
}
