/*
 * Static 2D helpers on float arrays, where points are {x, y} and lines are triples {a, b, c} for
 * a*x + b*y + c = 0; intersectionLine chains lineCoefficients, perpendicularBisector and
 * perpendicularThrough.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

@SuppressWarnings({"WeakerAccess"})

public class AIGeometry {

    public static float[] lineThrough(float x1, float y1, float x2, float y2) {
        return intersectionLine(new float[]{x1, y1}, new float[]{x2, y2});
    }

    public static float deltaY(float[] A, float[] B) {
        return A[1] - B[1];
    }

    public static float[] perpendicularBisector(float[] abc, float[] midPoint) {
        float m = (-1 * abc[0]) / (abc[1]);
        float[] mb = perpendicularThrough(m, midPoint);
        return new float[]{mb[0], -1, mb[1]};
    }

    public static float deltaX(float[] A, float[] B) {
        return B[0] - A[0];
    }

    public static float[] lineCoefficients(float[] A, float[] B) {
        return new float[]{deltaY(A, B), deltaX(A, B), crossProduct(A, B)};
    }

    // Builds the line through B perpendicular to AB. Example: A (0,0) and B (2,2) give
    // coefficients {-2, 2, 0}, slope 1, perpendicular slope -1 and intercept 4, so {-1, -1, 4},
    // which is x + y = 4 through B.
    public static float[] intersectionLine(float[] A, float[] B) {
        float[] coeff = lineCoefficients(A, B);
        return perpendicularBisector(coeff, B);
    }

    // Multiplies a row-major n by n matrix by an n-vector: index walks the matrix once, so
    // result[i] sums matrix[i*n + j] * vector[j], and the matrix needs at least n*n entries.
    public static float[] transform(float[] matrix, float[] vector) {
        float[] result = new float[vector.length];
        int index = -1;
        for (int i = 0; i != vector.length; i++) {
            for (float s : vector) {
                result[i] = result[i] + matrix[++index] * s;
            }
        }
        return result;
    }

    public static float crossProduct(float[] A, float[] B) {
        return A[0] * B[1] - B[0] * A[1];
    }

    // Slope and intercept of the line perpendicular to slope m through the point
    public static float[] perpendicularThrough(float m, float[] point) {
        float slope = -1.0F / m;
        float c = point[1] - slope * point[0];
        return new float[]{slope, c};
    }
}
