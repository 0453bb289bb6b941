/*
 * Fixes BaseResult's type parameter to a single ServiceDeatail object.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.ServiceDeatail;

public class ServiceDeatailResult extends BaseResult<ServiceDeatail> {
}
