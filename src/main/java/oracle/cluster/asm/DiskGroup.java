package oracle.cluster.asm;

/**
 * An ASM disk group.
 */
public interface DiskGroup
{
}
