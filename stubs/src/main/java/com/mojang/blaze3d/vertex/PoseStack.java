/*
 * Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack, not the real class: only what the mod calls, with plain bodies.
 * Each pose is a plain 4x4 matrix (row-major float array) so drawn positions can be mapped to the screen.
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.math.Axis;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
    }

    public void m_85836_() {
        poses.push(poses.peek().clone());
    }

    public void m_85849_() {
        poses.pop();
    }

    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    public void m_252880_(float x, float y, float z) {
        mul(new float[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1});
    }

    public void m_85841_(float x, float y, float z) {
        mul(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
    }

    /** mulPose: turns by the rotation (Axis.Rotation stands for the real Quaternionf). */
    public void m_252781_(Axis.Rotation rotation) {
        float x = rotation.x(), y = rotation.y(), z = rotation.z();
        float c = (float) Math.cos(rotation.radians()), s = (float) Math.sin(rotation.radians()), t = 1 - c;
        mul(new float[] {
            t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
            0, 0, 0, 1});
    }

    /** Host: maps a point through the current pose; returns {x, y, z}. */
    public float[] transform(float x, float y, float z) {
        float[] m = poses.peek();
        return new float[] {
            m[0] * x + m[1] * y + m[2] * z + m[3],
            m[4] * x + m[5] * y + m[6] * z + m[7],
            m[8] * x + m[9] * y + m[10] * z + m[11]};
    }

    private void mul(float[] r) {
        float[] m = poses.peek();
        float[] out = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float s = 0;
                for (int k = 0; k < 4; k++) {
                    s += m[i * 4 + k] * r[k * 4 + j];
                }
                out[i * 4 + j] = s;
            }
        }
        System.arraycopy(out, 0, m, 0, 16);
    }
}
