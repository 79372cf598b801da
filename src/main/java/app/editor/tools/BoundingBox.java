/*
 * Holds an integer box (origin, size and an angle field) with centre getters. It also has static
 * helpers on float[2] points that test whether a point lies in a triangle: inTriangle calls
 * vertexWeight, which is built from subtract and dot.
 */
package app.editor.tools;

public final class BoundingBox {
   public int originX;
   public int originY;
   public int width;
   public int height;
   public int angle;

   public BoundingBox() {
   }

   public BoundingBox(int x, int y, int width, int height, int angle) {
      this.originX = x;
      this.originY = y;
      this.width = width;
      this.height = height;
      this.angle = angle;
   }

   /**
    * Adds half the width in float, then truncates toward zero. Origin 3 and width 5 give 5.5, so
    * 5; origin -7 and width 5 give -4.5, so -4.
    */
   public final int getCenterX() {
      return (int)((float)this.originX + (float)this.width / 2.0F);
   }

   public final int getCenterY() {
      return (int)((float)this.originY + (float)this.height / 2.0F);
   }

   public static float[] subtract(float[] a, float[] b) {
      return new float[]{a[0] - b[0], a[1] - b[1]};
   }

   public static float dot(float[] a, float[] b) {
      return a[0] * b[0] + a[1] * b[1];
   }

   // Weight of vertex a for point d in triangle abc: 1 at a, 0 on the line through b and c.
   public static float vertexWeight(float[] a, float[] b, float[] c, float[] d) {
      float[] r = subtract(b, a);
      float[] s = subtract(b, c);
      float[] ac = subtract(d, a);
      float[] projection = new float[]{0.0F, 0.0F};
      float[] sNorm = new float[]{0.0F, 0.0F};
      float denom = (float)Math.sqrt((double)dot(s, s));
      if (denom > 0.0F) {
         sNorm[0] = s[0] * (1.0F / denom);
         sNorm[1] = s[1] * (1.0F / denom);
      }

      // sNorm has unit length, so this divides by 1. When b equals c, sNorm stays zero and this is
      // 0/0 = NaN, which fails every comparison in inTriangle.
      float projectionScale = dot(r, sNorm) / dot(sNorm, sNorm);
      projection[0] = projectionScale * sNorm[0];
      projection[1] = projectionScale * sNorm[1];
      // perpendicular is the part of b - a at right angles to bc, so the ratio is how far d has
      // moved from a toward bc. For a=(0,0), b=(1,0), c=(0,1) and d=(0.25,0.25), perpendicular is
      // (0.5,0.5), the ratio is 0.25/0.5 and the weight is 0.5.
      float[] perpendicular = subtract(r, projection);
      return 1.0F - dot(perpendicular, ac) / dot(perpendicular, r);
   }

   // True when point d lies inside triangle abc.
   public static boolean inTriangle(float[] a, float[] b, float[] c, float[] d) {
      // Rotating the vertex order gives each vertex its weight, and all three must lie in [0, 1],
      // so a point on an edge counts as inside.
      return vertexWeight(a, b, c, d) >= 0.0F && vertexWeight(a, b, c, d) <= 1.0F && vertexWeight(b, c, a, d) >= 0.0F && vertexWeight(b, c, a, d) <= 1.0F && vertexWeight(c, a, b, d) >= 0.0F && vertexWeight(c, a, b, d) <= 1.0F;
   }
}
