package oracle.cluster.util;

/**
 * The crypto algorithm of a component's configuration.
 */
public enum CryptoAlg
{
}
