/*
 * Holds one framework services reference that starts as null. A shared instance is created when
 * the class loads, and the public constructor still allows separate instances with their own
 * reference.
 */
package com.galmevik.components.client.moleditor;

public class TEmptyPlugin {

  protected IFrameworkServices fFramework;

  private static TEmptyPlugin INSTANCE = new TEmptyPlugin();


  public static TEmptyPlugin getInstance() {
    return INSTANCE;
  }

  public TEmptyPlugin(){

    setfFramework(null);
  }

  public void setfFramework(IFrameworkServices fFramework) {
    this.fFramework = fFramework;
  }

  public IFrameworkServices getfFramework() {
    return fFramework;
  }
}
