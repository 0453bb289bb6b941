/*
 * Fixes BaseResult's type parameter to a list of Order items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.Order;

import java.util.List;

public class OrderResult extends BaseResult<List<Order>> {
}
