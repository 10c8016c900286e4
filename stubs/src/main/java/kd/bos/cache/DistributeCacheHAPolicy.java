// Stand-in of the host platform; see README.md.
package kd.bos.cache;

/** The availability policy of a distributed cache; the in-memory stand-in has one node. */
public class DistributeCacheHAPolicy {
}
