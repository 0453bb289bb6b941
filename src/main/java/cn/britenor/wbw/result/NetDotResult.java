/*
 * Fixes BaseResult's type parameter to a list of NetDot items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.NetDot;

import java.util.List;

public class NetDotResult extends BaseResult<List<NetDot>> {
}
