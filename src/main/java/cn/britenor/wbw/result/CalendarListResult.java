/*
 * Fixes BaseResult's type parameter to a list of CalendarList items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.CalendarList;

import java.util.List;

public class CalendarListResult extends BaseResult<List<CalendarList>> {
}
