package unnamed;

/**
 * A spec of an automatic migration (role: Room's AutoMigrationSpec, absent from Room 2.2.5).
 */
public interface MigrationSpec {
}
