/*
 * Names a database by project id and database name, with value equality on both.
 */
package model;

public final class DatabaseId {
    public final String projectId, database;

    public DatabaseId(String projectId, String database) {
        this.projectId = projectId;
        this.database = database;
    }

    @Override
    public boolean equals(Object o) {
        // Both fields must be non-null, since equals and hashCode call methods on them.
        return o instanceof DatabaseId d && projectId.equals(d.projectId) && database.equals(d.database);
    }

    @Override
    public int hashCode() { return projectId.hashCode() * 31 + database.hashCode(); }
}
