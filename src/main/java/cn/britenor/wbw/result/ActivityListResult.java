/*
 * Fixes BaseResult's type parameter to a list of ActivityList items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.ActivityList;

import java.util.List;

public class ActivityListResult extends BaseResult<List<ActivityList>> {
}
