/*
 * Fixes BaseResult's type parameter to a list of maps from String keys to ArrayLists of
 * ActivityMealItems.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.ActivityMealItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityMealItemsResult extends BaseResult<List<HashMap<String, ArrayList<ActivityMealItems>>>> {
}
