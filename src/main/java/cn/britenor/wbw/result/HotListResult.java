/*
 * Fixes BaseResult's type parameter to a list of HotList items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.HotList;

import java.util.List;

public class HotListResult extends BaseResult<List<HotList>> {
}
