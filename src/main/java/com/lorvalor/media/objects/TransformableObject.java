/*
 * Adds 2D placement to a timeline object: a current Transform plus a map of further Transforms
 * keyed by integer, each holding position, scale and z rotation.
 */
package com.lorvalor.media.objects;

import java.util.HashMap;

public class TransformableObject extends TimelineObject {
	public Transform transform = new Transform();
	public HashMap<Integer, Transform> posKeys = new HashMap<>();

	public static class Vec3 {
		public float x;
		public float y;

		public Vec3() {
			x = 0;
			y = 0;
		}

		public Vec3(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	public static class Transform {
		public float rotz;
		public Vec3 scl;
		public Vec3 pos ;

		/**
		 * A new Transform is the identity: position 0,0, scale 1,1 and no rotation.
		 */
		public Transform() {
			pos = new Vec3();
			scl = new Vec3(1, 1);
			rotz = 0;
		}

		public void set(float pos_x, float pos_y, float scl_x, float scl_y, float rotz) {
			pos.x = pos_x;
			pos.y = pos_y;
			scl.x = scl_x;
			scl.y = scl_y;
			this.rotz = rotz;
		}
	}
}
