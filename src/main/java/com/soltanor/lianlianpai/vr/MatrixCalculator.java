package com.soltanor.lianlianpai.vr;

/**
 * Perspective transform taking the quad (x0,y0)..(x3,y3) onto (u0,v0)..(u3,v3), corners in the
 * same order. m00..m22 is the 3x3 matrix row by row, as Matrix.setValues takes it:
 * u = (m00 x + m01 y + m02) / (m20 x + m21 y + m22), v likewise with row 1.
 */
public class MatrixCalculator {

	public double m00, m01, m02, m10, m11, m12, m20, m21, m22;

	private MatrixCalculator() {
	}

	public static MatrixCalculator calculate(double x0, double y0, double x1, double y1,
			double x2, double y2, double x3, double y3, double u0, double v0, double u1,
			double v1, double u2, double v2, double u3, double v3) {
		MatrixCalculator src = squareToQuad(x0, y0, x1, y1, x2, y2, x3, y3);
		MatrixCalculator dst = squareToQuad(u0, v0, u1, v1, u2, v2, u3, v3);
		// dst * inverse(src): quad -> unit square -> quad
		MatrixCalculator r = dst.times(src.adjoint());
		if (r.m22 != 0) {
			double s = 1 / r.m22;
			r.m00 *= s; r.m01 *= s; r.m02 *= s;
			r.m10 *= s; r.m11 *= s; r.m12 *= s;
			r.m20 *= s; r.m21 *= s; r.m22 = 1;
		}
		return r;
	}

	/** Maps the unit square (0,0),(1,0),(1,1),(0,1) onto the quad. */
	private static MatrixCalculator squareToQuad(double x0, double y0, double x1, double y1,
			double x2, double y2, double x3, double y3) {
		MatrixCalculator m = new MatrixCalculator();
		double sx = x0 - x1 + x2 - x3;
		double sy = y0 - y1 + y2 - y3;
		if (sx == 0 && sy == 0) { // parallelogram: affine
			m.m20 = 0;
			m.m21 = 0;
		} else {
			double dx1 = x1 - x2, dx2 = x3 - x2, dy1 = y1 - y2, dy2 = y3 - y2;
			double den = dx1 * dy2 - dx2 * dy1;
			m.m20 = (sx * dy2 - dx2 * sy) / den;
			m.m21 = (dx1 * sy - sx * dy1) / den;
		}
		m.m00 = x1 - x0 + m.m20 * x1;
		m.m01 = x3 - x0 + m.m21 * x3;
		m.m02 = x0;
		m.m10 = y1 - y0 + m.m20 * y1;
		m.m11 = y3 - y0 + m.m21 * y3;
		m.m12 = y0;
		m.m22 = 1;
		return m;
	}

	/** Adjugate: the inverse up to a scale factor, which a projective matrix ignores. */
	private MatrixCalculator adjoint() {
		MatrixCalculator a = new MatrixCalculator();
		a.m00 = m11 * m22 - m12 * m21;
		a.m01 = m02 * m21 - m01 * m22;
		a.m02 = m01 * m12 - m02 * m11;
		a.m10 = m12 * m20 - m10 * m22;
		a.m11 = m00 * m22 - m02 * m20;
		a.m12 = m02 * m10 - m00 * m12;
		a.m20 = m10 * m21 - m11 * m20;
		a.m21 = m01 * m20 - m00 * m21;
		a.m22 = m00 * m11 - m01 * m10;
		return a;
	}

	private MatrixCalculator times(MatrixCalculator b) {
		MatrixCalculator r = new MatrixCalculator();
		r.m00 = m00 * b.m00 + m01 * b.m10 + m02 * b.m20;
		r.m01 = m00 * b.m01 + m01 * b.m11 + m02 * b.m21;
		r.m02 = m00 * b.m02 + m01 * b.m12 + m02 * b.m22;
		r.m10 = m10 * b.m00 + m11 * b.m10 + m12 * b.m20;
		r.m11 = m10 * b.m01 + m11 * b.m11 + m12 * b.m21;
		r.m12 = m10 * b.m02 + m11 * b.m12 + m12 * b.m22;
		r.m20 = m20 * b.m00 + m21 * b.m10 + m22 * b.m20;
		r.m21 = m20 * b.m01 + m21 * b.m11 + m22 * b.m21;
		r.m22 = m20 * b.m02 + m21 * b.m12 + m22 * b.m22;
		return r;
	}
}
