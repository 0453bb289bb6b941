/*
 * Fixes BaseResult's type parameter to a list of NearbyActivity items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.NearbyActivity;

import java.util.List;

public class NearbyActivityResult extends BaseResult<List<NearbyActivity>> {
}
