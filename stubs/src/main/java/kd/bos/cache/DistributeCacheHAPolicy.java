package kd.bos.cache;

/** Stand-in of the host platform (see README): the availability policy of a distributed cache; the in-memory stand-in has one node. */
public class DistributeCacheHAPolicy {
}
