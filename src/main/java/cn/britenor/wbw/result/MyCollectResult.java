/*
 * Fixes BaseResult's type parameter to a single MyCollect object.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.MyCollect;

public class MyCollectResult extends BaseResult<MyCollect> {
}
