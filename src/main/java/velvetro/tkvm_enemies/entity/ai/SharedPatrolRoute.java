package velvetro.tkvm_enemies.entity.ai;

import java.util.List;

import net.minecraft.core.BlockPos;

// A simple data container for a shared path blueprint
public class SharedPatrolRoute {
    private final List<BlockPos> waypoints;

    /**
     * Stores the list it is given without copying, so the caller and the route share one list.
     */
    public SharedPatrolRoute(List<BlockPos> waypoints) {
        this.waypoints = waypoints;
    }

    public List<BlockPos> getWaypoints() {
        return waypoints;
    }
}
