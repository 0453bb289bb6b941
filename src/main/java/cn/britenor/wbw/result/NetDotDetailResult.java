/*
 * Fixes BaseResult's type parameter to a single NetDotDetail object.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.NetDotDetail;

public class NetDotDetailResult extends BaseResult<NetDotDetail> {

}
