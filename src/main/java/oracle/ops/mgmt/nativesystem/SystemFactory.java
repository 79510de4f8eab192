/*
 * Each call to CreateSystem builds a new NativeSystem; nothing is cached or shared between calls.
 */
package oracle.ops.mgmt.nativesystem;

/**
 * Gives the {@link NativeSystem} of this machine.
 */
public class SystemFactory
{
  public NativeSystem CreateSystem()
  {
    return new NativeSystem();
  }
}
