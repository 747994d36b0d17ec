/*
 * Holds a batch of IResponseVO entries as one bean.
 */
package com.galmevik.components.shared.tools.opsin;

import java.util.List;

public interface IResponseVOList {

	public List<IResponseVO> getResponseVO();
	public void setResponseVO(List<IResponseVO> responseVO);
	
}
