/*
 * Fixes BaseResult's type parameter to a list of HostList items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.HostList;

import java.util.List;

public class HostListResult extends BaseResult<List<HostList>> {
}
