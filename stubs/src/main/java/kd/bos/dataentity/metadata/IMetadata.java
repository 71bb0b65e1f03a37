/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.dataentity.metadata;

/** Anything of the metadata that has a name. */
public interface IMetadata {
    String getName();
}
