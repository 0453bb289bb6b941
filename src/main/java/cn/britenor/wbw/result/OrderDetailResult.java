/*
 * Fixes BaseResult's type parameter to a single OrderDetail object.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.OrderDetail;

public class OrderDetailResult extends BaseResult<OrderDetail> {
}
