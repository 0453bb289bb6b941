/*
 * Fixes BaseResult's type parameter to a list of Coupon items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.Coupon;

import java.util.List;

public class CouponResult extends BaseResult<List<Coupon>> {
}
