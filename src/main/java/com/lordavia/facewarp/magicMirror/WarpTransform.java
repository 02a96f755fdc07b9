/*
 * Holds the pan, rotation, scale and aspect settings for one piece of a photo and turns them into
 * a 4x4 OpenGL model matrix. updateMatrix combines scale, rotation about z, aspect correction and
 * translation, writes the result into one of two matrix buffers, then updateCorners maps the
 * centre and two corners of a unit square through that matrix. While bufferIndex alternates
 * between 1 and 2, each update writes the buffer that fillMatrix is not returning, then flips the
 * index so fillMatrix hands out the new result. clampOffset runs updateMatrix and uses the mapped
 * corners to shift translateX, translateY and panOffset so the shape stays inside, or snaps onto,
 * the limits.
 */
package com.lordavia.facewarp.magicMirror;

import android.opengl.Matrix;

/**
 * 用于对相片的某一部分进行旋转，缩放(非等比缩放)，平移等处理的类
 */
public class WarpTransform
{
	/**
	 * Only its aspect field is read here, in updateMatrix, to correct one axis for the picture's
	 * width-to-height ratio and to scale yOffsetRatio.
	 */
	MirrorRenderer host;
	int clampState;
	float lastTouchX;
	/** 以下四个用于范围限定 */
	float topLimit, bottomLimit, leftLimit, rightLimit;
	/** 判断是否要进行上述定义中的限制范围处理 */
	boolean clampEnabled;
	public boolean flipX;
	public boolean enabledX, enabledY;

	/** 是否对左右上下进行surface范围内限定，类似于clampEnabled */
	public boolean clampLeft, clampRight, clampTop, clampBottom;
	
	/** 用于矩阵相乘的临时向量 */
	private float inputPoint[] = new float[]
	{ 
		0F, 0F, 0F, 1F 
	};
	/** 矩阵变换和设置(setIdentityM)对应的矩阵的数组 */
	public volatile float[] primaryMatrix, secondaryMatrix;
	float[] scratchMatrixA, scratchMatrixB;

	public int modeIndex;
	public boolean needsUpdate;
	public boolean touchActive;
	public volatile boolean renderEnabled ;
	public boolean animating;

	/** 选择当前写入和读取的矩阵缓冲 */
	public volatile int bufferIndex;
	public volatile boolean locked = false;

	public int primaryHandle;
	public int secondaryHandle;
	public int pressCount, releaseCount, moveCount, upCount;

	/** 为true时用宽高比的倒数缩放x轴，否则用宽高比缩放y轴 */
	public boolean mirrored;
	public volatile boolean visible;

	public float zoomSensitivity;

	/** 变换后的左上角、右下角和中心点坐标，用于范围限定 */
	public volatile float topLeft[], bottomRight[], center[];
	/** 平移偏移量，被限定在图形范围内 */
	public float panOffset[];

	// -------------------以下是用于矩阵处理的参数--------------------------
	public volatile float translateX, translateY, translateZ;
	private float pivotX, pivotY, pivotZ;
	/** 旋转角度 */
	public float rotationAngle;
	public float scaleX, scaleY, scale, maxScale;
	// --------------------------------------------------------------------;

	public volatile float progress;
	public float accumulatedAngle;
	public float sizeRatio;
	public float baseAngle;

	private boolean initialized;
	public int frameCounter;
	public int textureHandle;

	public int pointerIndex, textureSlot;
	public int selectedIndex, boundIndex;
	public float minScale, scaleLimit;
	public float rotationOffset, pendingOffsetX;
	public float zoomFactor, aspectScale, extraScale;
	/** 平移时Y方向的附加偏移，按宽高比缩放 */
	public float yOffsetRatio;

	public WarpTransform(MirrorRenderer host)
	{
		selectedIndex = -1;
		minScale = 0.01f;
		baseAngle = 0;
		scaleLimit = minScale;
		boundIndex = -1;
		zoomFactor = 1;
		aspectScale = extraScale = 1;
		rotationOffset = pendingOffsetX = 0;
		modeIndex = 0;
		needsUpdate = touchActive = animating = false;
		renderEnabled = true;
		primaryHandle = secondaryHandle = -1;
		locked = false;
		visible = true;
		zoomSensitivity = 0.1f;
		yOffsetRatio = 0;
		scale = scaleX = scaleY = 1;
		maxScale = 2;
		progress = accumulatedAngle = 0;
		sizeRatio = 1;
		baseAngle = 0;
		initialized = true;
		frameCounter = 0;
		// Starting at 1 makes the first updateMatrix write secondaryMatrix and switch to 2, so
		// fillMatrix then returns that result.
		bufferIndex = 1;
		textureHandle = -1;
		this.pressCount = 0;
		this.releaseCount = 0;
		this.moveCount = 0;
		this.upCount = 0;
		mirrored = false;
		clampState = 0;
		lastTouchX = 0;
		/** 定义上下左右边界，相当于Surface的范围 */
		topLimit = 1;
		bottomLimit = -1;
		leftLimit = -1;
		rightLimit = 1;
		clampEnabled = false;
		flipX = false;
		enabledX = true;
		enabledY = true;
		/** 默认不使用上下左右范围限定 */
		clampLeft = clampRight = clampTop = clampBottom = false;
		inputPoint = new float[]
		{ 
			0F, 0F, 0F, 1F 
		};

		topLeft = new float[]
		{ 
			0, 0, 0, 0
		};

		bottomRight = new float[]
		{ 
			0, 0, 0, 0
		};

		center = new float[]
		{ 
			0, 0, 0, 0 
		};
		panOffset = new float[4];
		primaryMatrix = new float[16];
		secondaryMatrix = new float[16];
		scratchMatrixA = new float[16];
		scratchMatrixB = new float[16];
		this.host = host;
		/** 初始为默认状态 */
		translateX = 0;
		translateY = 0;
		translateZ = 0;
		pivotX = 0;
		pivotY = 0;
		pivotZ = 0;
		rotationAngle = 0;
	}

	/**
	 * Copies the 16 values of the buffer chosen by bufferIndex into outMatrix, which must hold at
	 * least 16 floats; indexes 0 and 1 read primaryMatrix, 2 reads secondaryMatrix, and any other
	 * index leaves outMatrix unchanged.
	 */
	public void fillMatrix(float[] outMatrix)
	{
		switch (bufferIndex)
		{
		case 0:
			copyArray(outMatrix, primaryMatrix);
			break;

		case 1:
			copyArray(outMatrix, primaryMatrix);
			break;

		case 2:
			copyArray(outMatrix, secondaryMatrix);
			break;
		}
	}

	/**
	 * 计算更新当前图形变化所对应的矩阵
	 */
	public void updateMatrix()
	{
		// 计算缩放矩阵--------------------------------------
		float[] tempScaleMatrix = new float[16];
		// Each axis gets the shared factor times its own factor, e.g. scaleX 2 and scale 1.5 give
		// 3 on x, while z gets scale alone.
		Matrix.setIdentityM(tempScaleMatrix, 0);
		Matrix.scaleM(tempScaleMatrix, 0, scaleX * scale, scaleY * scale,
				scale);
		// -----------------------------------------

		// 计算部置旋转矩阵--------------------------------------
		rotationAngle %= 360;
		float[] tempRotateMatrix = new float[16];
		Matrix.setIdentityM(tempRotateMatrix, 0);
		Matrix.setRotateM(tempRotateMatrix, 0, rotationAngle,
				0.0f, 0.0f, 1.0f);
		// -----------------------------------------

		// 镜像的大小----------------------------------------
		float[] tempMirrorMatrix = new float[16];
		Matrix.setIdentityM(tempMirrorMatrix, 0);
		/** NDC纹理的一边需要修正为图片的宽高比，否则图形会扭曲更改 */

		if (!mirrored)
		{
			/** 如果不反转，宽度不动，长度进行相应的宽高比的变换，形成一定的拉伸变换 */
			Matrix.scaleM(tempMirrorMatrix, 0, 1, host.aspect, 1);
		}
		else /** 反转时，用宽高比的倒数缩放x轴 */
		{
			Matrix.scaleM(tempMirrorMatrix, 0, 1 / host.aspect, 1, 1);
		}
		// ---------------------------------------------------

		// 一般平移--------------------------------
		float[] tempTranslateMatrix = new float[16];
		Matrix.setIdentityM(tempTranslateMatrix, 0);
		float pendingTranslateX = translateX;
		// The extra y offset is multiplied by the aspect ratio, so yOffsetRatio 0.1 with aspect 2
		// shifts the shape by 0.2 on y.
		float pendingTranslateY = translateY + yOffsetRatio * host.aspect;
		float pendingTranslateZ = translateZ;
		Matrix.translateM(tempTranslateMatrix, 0, pendingTranslateX,
				pendingTranslateY, pendingTranslateZ);
		// -------------------------------------------------

		// 存储临时的中间变量，用来存储 上述 矩阵间相互乘积作为下一次矩阵的左乘数------------------
		float[] tempHelperMatrix = new float[16];
		Matrix.setIdentityM(tempHelperMatrix, 0);
		float[] tempHelperMatrix2 = new float[16];
		Matrix.setIdentityM(tempHelperMatrix2, 0);
		// -----------------------------------------------------------------

		/** 注： 矩阵的相乘， A * B * M != B * A * M */
		// ==============================绕opengl的z点予旋转和缩放----------------------------
		Matrix.multiplyMM(tempHelperMatrix, 0, tempRotateMatrix, 0,
				tempScaleMatrix, 0);
		// =====================================
		/** 外层左乘上述经过 */
		Matrix.multiplyMM(tempHelperMatrix2, 0, tempMirrorMatrix, 0,
				tempHelperMatrix, 0);
		// ===================================
		
		switch (bufferIndex)
		{
		// Index 0 writes primaryMatrix and updateCorners then reads it without switching buffers.
		case 0:
			Matrix.setIdentityM(primaryMatrix, 0);
			Matrix.multiplyMM(primaryMatrix, 0, tempTranslateMatrix, 0,
					tempHelperMatrix2, 0);
			break;

		case 1:
			// With bufferIndex 1, fillMatrix is reading primaryMatrix, so the write goes to the
			// other buffer; case 2 does the reverse.
			Matrix.setIdentityM(secondaryMatrix, 0);
			Matrix.multiplyMM(secondaryMatrix, 0, tempTranslateMatrix, 0,
					tempHelperMatrix2, 0);
			break;

		case 2:
			Matrix.setIdentityM(primaryMatrix, 0);
			Matrix.multiplyMM(primaryMatrix, 0, tempTranslateMatrix, 0,
					tempHelperMatrix2, 0);
			break;
		}

			// Must follow the write so the corners and centre reflect the new matrix; for indexes
			// 1 and 2 it also flips bufferIndex.
			updateCorners();
	}

	/**
	 * 把arr2的前16个元素复制到arr1
	 */
	public void copyArray(float[] arr1, float[] arr2)
	{
		// A byte counter is enough for 16 steps; both arrays need at least 16 elements or an
		// ArrayIndexOutOfBoundsException is thrown.
		byte i = 0;
		while (i < 16)
		{
			arr1[i] = arr2[i];
			i++;
		}
	}

	/**
	 * 更新在surface范围的点的坐标值，用来判断是否到了surface范围外， 例如有 topLeft[0] < leftLimit
	 */
	public void updateCorners()
	{
		// Maps (0,0), (-0.5,0.5) and (0.5,-0.5) with w = 1, so translation applies, through the
		// buffer updateMatrix writes for the same index; e.g. with only translateX 0.3 and aspect
		// 1, topLeft becomes (-0.2, 0.5).
		switch (bufferIndex)
		{
		case 0:
			inputPoint[0] = 0;
			inputPoint[1] = 0;
			Matrix.multiplyMV(center, 0, primaryMatrix, 0, inputPoint, 0);

			inputPoint[0] = -0.5f;
			inputPoint[1] = 0.5f;
			/** 在矩阵左乘上 输入命令点即可获得 */
			Matrix.multiplyMV(topLeft, 0, primaryMatrix, 0, inputPoint, 0);

			inputPoint[0] = 0.5f;
			inputPoint[1] = -0.5f;
			Matrix.multiplyMV(bottomRight, 0, primaryMatrix, 0, inputPoint,
					0);
			break;

		case 1:
			inputPoint[0] = 0;
			inputPoint[1] = 0;
			Matrix.multiplyMV(center, 0, secondaryMatrix, 0, inputPoint, 0);

			inputPoint[0] = -0.5f;
			inputPoint[1] = 0.5f;
			Matrix.multiplyMV(topLeft, 0, secondaryMatrix, 0, inputPoint, 0);

			inputPoint[0] = 0.5f;
			inputPoint[1] = -0.5f;
			Matrix.multiplyMV(bottomRight, 0, secondaryMatrix, 0,
					inputPoint, 0);
			// 切换到另一个矩阵缓冲
			bufferIndex = 2;
			break;
		case 2:	
			inputPoint[0] = 0;
			inputPoint[1] = 0;
			Matrix.multiplyMV(center, 0, primaryMatrix, 0, inputPoint, 0);

			inputPoint[0] = -0.5f;
			inputPoint[1] = 0.5f;
			
			Matrix.multiplyMV(topLeft, 0, primaryMatrix, 0, inputPoint, 0);

			inputPoint[0] = 0.5f;
			inputPoint[1] = -0.5f;
			
			Matrix.multiplyMV(bottomRight, 0, primaryMatrix, 0, inputPoint,
					0);
			// 切换到另一个矩阵缓冲
			bufferIndex = 1;
			break;
		}
	}

	/** 判断是否到了 Surface范围之前的上下左右的临界点 ，进行相应的范围限定clamp */
	public void clampOffset()
	{
		// Recomputes matrix and corners first so every test below sees the current translation,
		// scale and rotation.
		updateMatrix();
		if (clampEnabled)
		{
			boolean finishFlag = false;
			/** 如果到了左边界，那么强制性向右移动到边界 */
			if (topLeft[0] - leftLimit < 0)
			{
				// Example: a left edge at -1.2 with leftLimit -1 adds 0.2 to translateX, putting
				// the edge exactly on -1; panOffset moves by the same amount.
				translateX += leftLimit - topLeft[0];
				panOffset[0] += leftLimit - topLeft[0];
				finishFlag = true;
			}

			/** 如果到了上边界，那么强制向下移动 */
			if (topLeft[1] > topLimit)
			{
				translateY -= topLeft[1] - topLimit;
				panOffset[1] -= topLeft[1] - topLimit;
				finishFlag = true;
			}

			if (finishFlag)
			{
				// Refresh so the right and bottom tests see the position after the left and top
				// shifts.
				updateMatrix();
			}
			finishFlag = false;

			/** 如果超出右边界，那么强制向左移动 */
			if (bottomRight[0] - rightLimit > 0)
			{
				translateX -= bottomRight[0] - rightLimit;
				panOffset[0] -= bottomRight[0] - rightLimit;
				finishFlag = true;
			}

			/** 如果到了底部边界，那么强制向上移动 */
			if (bottomRight[1] < bottomLimit)
			{
				translateY += bottomLimit - bottomRight[1];
				panOffset[1] += bottomLimit - bottomRight[1];
				finishFlag = true;
			}

			if (finishFlag)
			{
				updateMatrix();
			}
			/** 限定的界限 */
			if (panOffset[0] < topLeft[0] - center[0])
			{
				// Keeps panOffset within the shape's extent measured from its mapped centre: x
				// between topLeft-center and bottomRight-center, y between bottomRight-center and
				// topLeft-center.
				panOffset[0] = topLeft[0] - center[0];
			}
			
			if (panOffset[0] > bottomRight[0] - center[0])
			{
				panOffset[0] = bottomRight[0] - center[0];
			}
			
			if (panOffset[1] > topLeft[1] - center[1])
			{
				panOffset[1] = topLeft[1] - center[1];
			}
			
			if (panOffset[1] < bottomRight[1] - center[1])
			{
				panOffset[1] = bottomRight[1] - center[1];
			}
		}

		// 对上下左右各个边界的限定使用
		if (clampLeft || clampRight || clampTop || clampBottom)
		{
			boolean finishFlag = false;
			/** 如果到了左边界，那么强制向右移动到边界 */
			if (clampLeft)
			{
				// Unlike the clampEnabled block these tests use !=, so the edge is snapped onto
				// the limit from either side, e.g. a left edge at -0.8 is moved out to -1.
				if (topLeft[0] - leftLimit != 0)
				{
					translateX += leftLimit - topLeft[0];
					panOffset[0] += leftLimit - topLeft[0];
					finishFlag = true;
				}
			}
			
			/** 如果到了上边界，那么强制向下移动 */
			if (clampTop)
			{
				if (topLeft[1] != topLimit)
				{
					translateY -= topLeft[1] - topLimit;
					panOffset[1] -= topLeft[1] - topLimit;
					finishFlag = true;
				}
			}

			if (finishFlag)
			{
				updateMatrix();
			}
			finishFlag = false;

			/** 如果超出右边界，那么强制向左移动 */
			if (clampRight)
			{
				// Runs after the matrix refresh that follows the left pass, so with both clampLeft
				// and clampRight set the right edge is what ends on its limit.
				if (bottomRight[0] - rightLimit != 0)
				{
					translateX -= bottomRight[0] - rightLimit;
					panOffset[0] -= bottomRight[0] - rightLimit;
					finishFlag = true;
				}
			}
			
			/** 如果到了底部边界，那么强制向上移动 */
			if (clampBottom)
			{
				if (bottomRight[1] != bottomLimit)
				{
					translateY += bottomLimit - bottomRight[1];
					panOffset[1] += bottomLimit - bottomRight[1];
					finishFlag = true;
				}
			}

			if (finishFlag)
			{
				updateMatrix();
			}
			/** 限定的界限 */
			if (panOffset[0] < topLeft[0] - center[0])
			{
				panOffset[0] = topLeft[0] - center[0];
			}
			
			if (panOffset[0] > bottomRight[0] - center[0])
			{
				panOffset[0] = bottomRight[0] - center[0];
			}
			
			if (panOffset[1] > topLeft[1] - center[1])
			{
				panOffset[1] = topLeft[1] - center[1];
			}
			
			if (panOffset[1] < bottomRight[1] - center[1])
			{
				panOffset[1] = bottomRight[1] - center[1];
			}
		}
	}

	/**
	 * Only stores the values; matrices and corners change on the next updateMatrix or clampOffset
	 * call.
	 */
	public void setTranslation (float x, float y, float z)
	{
		translateX = x; translateY = y; translateZ = z;
	}
}
