/*
 * Ties one handler's data description to the AddressSearchWrapper that searches it and to the
 * latest result that search stored. CompositeWrapper sets the result after each search and the
 * collator reads it back. The hash code follows the data info alone, and is 0 when that is null.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

public class CurrentSearchInfo {
  private WrapperDataInfo dataInfo;
  private AddressSearchWrapper wrapper;
  private IWrappedSearchResult result;

  public CurrentSearchInfo(WrapperDataInfo wrapperDataInfo) {
    this.dataInfo = wrapperDataInfo;
  }

  public AddressSearchWrapper getWrapper() {
    return wrapper;
  }

  public void setWrapper(AddressSearchWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public IWrappedSearchResult getResult() {
    return result;
  }

  public void setResult(IWrappedSearchResult result) {
    this.result = result;
  }

  public WrapperDataInfo getDataInfo() {
    return dataInfo;
  }

  @Override
  public int hashCode() {
    if (dataInfo != null) {
      return dataInfo.hashCode();
    }
    return 0;           
  }   
}
