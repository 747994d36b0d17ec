/*
 * GWT AutoBean factory. Each no-argument method creates an empty bean, and each one-argument
 * method wraps an existing instance, for single responses and for response lists.
 */
package com.galmevik.components.shared.tools.opsin;

import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanFactory;

public interface MyFactoryResponseVO extends AutoBeanFactory {

	AutoBean<IResponseVO> responseVO();
	AutoBean<IResponseVO> responseVO(IResponseVO responseVO);
	
	AutoBean<IResponseVOList> listResponseVO();
	AutoBean<IResponseVOList> listResponseVO(IResponseVOList list);
}
