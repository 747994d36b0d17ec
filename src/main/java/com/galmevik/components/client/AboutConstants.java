package com.galmevik.components.client;

import com.google.gwt.i18n.client.Messages;

/**
 * Interface to represent the constants contained in a resource bundle.
 */
public interface AboutConstants extends Messages {
  
  /**
   * Translated "${buildNumber}".
   * 
   * @return translated "${buildNumber}"
   */
  @DefaultMessage("${buildNumber}")
  @Key("buildNumber")
  String buildNumber();

  /**
   * Translated "${domainRestriction}".
   * 
   * @return translated "${domainRestriction}"
   */
  @DefaultMessage("${domainRestriction}")
  @Key("domainRestriction")
  String domainRestriction();

  /**
   * Translated "${embedded}".
   * 
   * @return translated "${embedded}"
   */
  @DefaultMessage("${embedded}")
  @Key("embedded")
  String embedded();

  /**
   * Translated "${inceptionYear}".
   * 
   * @return translated "${inceptionYear}"
   */
  @DefaultMessage("${inceptionYear}")
  @Key("inceptionYear")
  String inceptionYear();

  /**
   * Translated "${name}".
   * 
   * @return translated "${name}"
   */
  @DefaultMessage("${name}")
  @Key("name")
  String name();

  /**
   * Translated "${version}".
   * 
   * @return translated "${version}"
   */
  @DefaultMessage("${version}")
  @Key("version")
  String version();

}
