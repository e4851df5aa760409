// Stand-in for the platform's context of a reference being bound: its owner, options and label.
package com.torneno.ix.binding;

public class ReferenceContext {

  private final Object owner;
  private final BindingOptions options;
  private final BreadcrumbText breadcrumb;

  private ReferenceContext(Object owner, BindingOptions options, BreadcrumbText breadcrumb) {
    this.owner = owner;
    this.options = options;
    this.breadcrumb = breadcrumb;
  }

  /**
   * Starts a context for references held by the object with the given typed id.
   */
  public static Builder refCtxBuilder(Object ownerTypedId) {
    return new Builder(ownerTypedId);
  }

  public Object getOwner() {
    return owner;
  }

  public BindingOptions getOptions() {
    return options;
  }

  public BreadcrumbText getBreadcrumb() {
    return breadcrumb;
  }

  public static class Builder {

    private final Object owner;
    private BindingOptions options;
    private BreadcrumbText breadcrumb;

    private Builder(Object owner) {
      this.owner = owner;
    }

    public Builder opts(BindingOptions options) {
      this.options = options;
      return this;
    }

    public Builder breadcrumbs(BreadcrumbText breadcrumb) {
      this.breadcrumb = breadcrumb;
      return this;
    }

    public ReferenceContext build() {
      return new ReferenceContext(owner, options, breadcrumb);
    }
  }
}
