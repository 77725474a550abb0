/*
 * Interface fixing ItemAdapter's type argument to AdapterItem, adding no members.
 */
package app.util;

public interface HolderAdapter extends ItemAdapter<AdapterItem> {

}
