/*
 * Models one isotope as a mass number, an exact mass and a fractional abundance, and publishes
 * tables of such isotopes as public static arrays, one per iso_ name. Each table lists its entries
 * in ascending mass number with no repeats. In every table the abundances, as written in decimal,
 * add up to 1.0, though a floating-point sum may differ in the last bits. The tables are built
 * when the class is initialised and every reader shares the same mutable objects, so a setter
 * called on an entry changes it everywhere. The AB accessors read and write the same three fields
 * as the plain ones.
 */
package com.galmevik.components.shared;

import java.io.Serializable;

public class TIsotope implements Serializable, ITIsotope
{
	public TIsotope()
	{
		// Every field starts at zero, so an isotope made this way has mass number 0, mass 0.0 and
		// abundance 0.0 until setters fill it in.
		setfMass(0.0);
		setfMassNumber(0);
		setfAbundance(0.0);
	}
	
	public TIsotope(
			int aMassNumber,
			double aMass,
			double aAbundance)
	{
		// Arguments run mass number, mass, abundance; for example new TIsotope(12, 12.000000,
		// 0.9893) gives mass number 12, mass 12.0 and abundance 0.9893.
		setfMassNumber(aMassNumber);
		setfMass(aMass);
		setfAbundance(aAbundance);
	}
	
	/**
	 * The third entry has abundance 0.0, so it is listed but adds nothing to an abundance-weighted
	 * sum; the other two give 0.999885 + 0.000115 = 1.0.
	 */
	public static TIsotope[] iso_H = {
		new TIsotope(1, 1.007825, 0.999885),
	    new TIsotope(2, 2.014102, 0.000115),
	    new TIsotope(3, 3.016049, 0.0)
	};

	/**
	 * 0.0000001 is the smallest non-zero abundance in any table, and with 0.9999999 it still makes
	 * exactly 1.0 in decimal.
	 */
	public static TIsotope[] iso_He = {
	    new TIsotope(3, 3.016029, 0.0000001),
	    new TIsotope(4, 4.002603, 0.9999999)
	};

	public static TIsotope[] iso_Li = { 
	    new TIsotope(6, 6.015123, 0.0759),
	    new TIsotope(7, 7.016005, 0.9241)
	};

	/**
	 * Weighting the masses by abundance gives 10.012937 × 0.1990 + 11.009305 × 0.8010 ≈ 1.99257 +
	 * 8.81845 = 10.81103.
	 */
	public static TIsotope[] iso_B = {
	    new TIsotope(10, 10.012937, 0.1990),
	    new TIsotope(11, 11.009305, 0.8010)
	};

	/**
	 * Mass number 12 has a mass of exactly 12.000000, and mass number 14 has abundance 0.0 like
	 * the last iso_H entry, so 0.9893 + 0.0107 makes up the whole 1.0.
	 */
	public static TIsotope[] iso_C = { 
	    new TIsotope(12, 12.000000, 0.9893), 
	    new TIsotope(13, 13.003355, 0.0107),
	    new TIsotope(14, 14.003242, 0.0)
	};

	public static TIsotope[] iso_N = { 
		new TIsotope(14, 14.003074, 0.99636),
	    new TIsotope(15, 15.000109, 0.00364)
	};

	/**
	 * The middle entry has the smallest abundance (0.00038), which shows that the order follows
	 * mass number, not abundance; 0.99757 + 0.00038 + 0.00205 = 1.0.
	 */
	public static TIsotope[] iso_O = { 
	    new TIsotope(16, 15.994915, 0.99757),
	    new TIsotope(17, 16.999132, 0.00038),
	    new TIsotope(18, 17.999161, 0.00205)
	};

	/**
	 * Abundances 0.9048 + 0.0027 + 0.0925 = 1.0; the first entry carries most of the weight.
	 */
	public static TIsotope[] iso_Ne = { 
	    new TIsotope(20, 19.992440, 0.9048),
	    new TIsotope(21, 20.993847, 0.0027),
	    new TIsotope(22, 21.991385, 0.0925) 
	};

	public static TIsotope[] iso_Mg = { 
	    new TIsotope(24, 23.985042, 0.7899),
	    new TIsotope(25, 24.985837, 0.1000),
	    new TIsotope(26, 25.982593, 0.1101)
	};

	public static TIsotope[] iso_Si = { 
	    new TIsotope(28, 27.976926, 0.92223),
	    new TIsotope(29, 28.976495, 0.04685),
	    new TIsotope(30, 29.973770, 0.03092)
	};

	/**
	 * Mass numbers skip 35, so a table holds only the listed mass numbers, not a continuous range;
	 * 0.9499 + 0.0075 + 0.0425 + 0.0001 = 1.0.
	 */
	public static TIsotope[] iso_S = { 
	    new TIsotope(32, 31.972071, 0.9499),
	    new TIsotope(33, 32.971459, 0.0075),
	    new TIsotope(34, 33.967867, 0.0425),
	    new TIsotope(36, 35.967081, 0.0001)
	};

	/**
	 * Weighting by abundance gives 34.968853 × 0.7576 + 36.965903 × 0.2424 ≈ 26.49240 + 8.96054 =
	 * 35.45294.
	 */
	public static TIsotope[] iso_Cl = { 
	    new TIsotope(35, 34.968853, 0.7576),
	    new TIsotope(37, 36.965903, 0.2424)
	};

	public static TIsotope[] iso_Ar = {
	    new TIsotope(36, 35.967545, 0.003365),
	    new TIsotope(38, 37.962732, 0.000632),
	    new TIsotope(40, 39.962383, 0.996003)
	};

	/**
	 * Abundances are written to six decimals here: 0.932581 + 0.000117 + 0.067302 = 1.0.
	 */
	public static TIsotope[] iso_K = { 
	    new TIsotope(39, 38.963707, 0.932581),
	    new TIsotope(40, 39.963998, 0.000117),
	    new TIsotope(41, 40.961826, 0.067302) 
	};

	/**
	 * Six entries with gaps at 41, 45 and 47; the running total of abundances is 0.96941, 0.97588,
	 * 0.97723, 0.99809, 0.99813 and then 1.0.
	 */
	public static TIsotope[] iso_Ca = { 
	    new TIsotope(40, 39.962591, 0.96941),
	    new TIsotope(42, 41.958618, 0.00647),
	    new TIsotope(43, 42.958767, 0.00135),
	    new TIsotope(44, 43.955482, 0.02086),
	    new TIsotope(46, 45.953693, 0.00004),
	    new TIsotope(48, 47.952534, 0.00187) 
	};

	public static TIsotope[] iso_Ti = { 
	    new TIsotope(46, 45.952632, 0.0825),
	    new TIsotope(47, 46.951763, 0.0744),
	    new TIsotope(48, 47.947946, 0.7372),
	    new TIsotope(49, 48.947870, 0.0541),
	    new TIsotope(50, 49.944791, 0.0518)
	};

	public static TIsotope[] iso_V = { 
	    new TIsotope(50, 49.947158, 0.0025),
	    new TIsotope(51, 50.943959, 0.9975)
	};

	/**
	 * Running total 0.04345, 0.88134, 0.97635, 1.0; mass number 51 is absent.
	 */
	public static TIsotope[] iso_Cr = {
	    new TIsotope(50, 49.964044, 0.04345),
	    new TIsotope(52, 51.940507, 0.83789),
	    new TIsotope(53, 52.940649, 0.09501),
	    new TIsotope(54, 53.938880, 0.02365)
	};

	public static TIsotope[] iso_Fe = {
	    new TIsotope(54, 53.939610, 0.05845),
	    new TIsotope(56, 55.934937, 0.91754),
	    new TIsotope(57, 56.935394, 0.02119),
	    new TIsotope(58, 57.933275, 0.00282)
	};

	/**
	 * Running total 0.680769, 0.943, 0.954399, 0.990744, 1.0 across the five entries.
	 */
	public static TIsotope[] iso_Ni = {
	    new TIsotope(58, 57.935342, 0.680769),
	    new TIsotope(60, 59.930786, 0.262231),
	    new TIsotope(61, 60.931056, 0.011399),
	    new TIsotope(62, 61.928345, 0.036345),
	    new TIsotope(64, 63.927966, 0.009256)
	};

	public static TIsotope[] iso_Cu = { 
	    new TIsotope(63, 62.929597, 0.6915),
	    new TIsotope(65, 64.927789, 0.3085)
	};

	/**
	 * Running total 0.48268, 0.76243, 0.80345, 0.99369, 1.0; mass numbers 65 and 69 are absent.
	 */
	public static TIsotope[] iso_Zn = {
	    new TIsotope(64, 63.929142, 0.48268),
	    new TIsotope(66, 65.926033, 0.27975),
	    new TIsotope(67, 66.927127, 0.04102),
	    new TIsotope(68, 67.924844, 0.19024),
	    new TIsotope(70, 69.925319, 0.00631)
	};

	public static TIsotope[] iso_Ga = { 
	    new TIsotope(69, 68.925574, 0.60108),
	    new TIsotope(71, 70.924701, 0.39892)
	};

	public static TIsotope[] iso_Ge = {
	    new TIsotope(70, 69.924247, 0.2038),
	    new TIsotope(72, 71.922076, 0.2731),
	    new TIsotope(73, 72.923459, 0.0776),
	    new TIsotope(74, 73.921178, 0.3672),
	    new TIsotope(76, 75.921403, 0.0783)
	};

	public static TIsotope[] iso_Se = { 
	    new TIsotope(74, 73.922476, 0.0089),
	    new TIsotope(76, 75.919214, 0.0937),
	    new TIsotope(77, 76.919914, 0.0763),
	    new TIsotope(78, 77.917309, 0.2377),
	    new TIsotope(80, 79.916521, 0.4961),
	    new TIsotope(82, 81.916699, 0.0873)
	};

	public static TIsotope[] iso_Br = { 
	    new TIsotope(79, 78.918337, 0.5069),
	    new TIsotope(81, 80.916291, 0.4931)
	};

	/**
	 * Six entries whose running total is 0.00355, 0.02641, 0.14234, 0.25734, 0.82721 and finally
	 * 1.0.
	 */
	public static TIsotope[] iso_Kr = { 
	    new TIsotope(78, 77.920365, 0.00355),
	    new TIsotope(80, 79.916379, 0.02286),
	    new TIsotope(82, 81.913484, 0.11593),
	    new TIsotope(83, 82.914136, 0.115) ,
	    new TIsotope(84, 83.911507, 0.56987),
	    new TIsotope(86, 85.910611, 0.17279)
	};

	public static TIsotope[] iso_Rb = { 
	    new TIsotope(85, 84.911790, 0.7217),
	    new TIsotope(87, 86.909180, 0.2783)
	};

	public static TIsotope[] iso_Sr = {
	    new TIsotope(84, 83.913425, 0.0056),
	    new TIsotope(86, 85.909260, 0.0986),
	    new TIsotope(87, 86.908877, 0.07),
	    new TIsotope(88, 87.905612, 0.8258)
	};

	public static TIsotope[] iso_Zr = {
	    new TIsotope(90, 89.904704, 0.5145),
	    new TIsotope(91, 90.905646, 0.1122),
	    new TIsotope(92, 91.905041, 0.1715),
	    new TIsotope(94, 93.906315, 0.1738),
	    new TIsotope(96, 95.908273, 0.0280)
	};

	/**
	 * Seven entries from 92 to 100, with 93 and 99 absent; the largest abundance, 0.2419, falls at
	 * 98, not at either end.
	 */
	public static TIsotope[] iso_Mo = {
	    new TIsotope(92, 91.906811, 0.1477),
	    new TIsotope(94, 93.905088, 0.0923),
	    new TIsotope(95, 94.905842, 0.1590),
	    new TIsotope(96, 95.904679, 0.1668),
	    new TIsotope(97, 96.906021, 0.0956),
	    new TIsotope(98, 97.905408, 0.2419),
	    new TIsotope(100, 99.907477, 0.0967)
	};

	public static TIsotope[] iso_Ru = {
	    new TIsotope(96, 95.907598, 0.0554),
	    new TIsotope(98, 97.905287, 0.0187),
	    new TIsotope(99, 98.905939, 0.1276),
	    new TIsotope(100, 99.904219, 0.1260),
	    new TIsotope(101, 100.905582, 0.1706),
	    new TIsotope(102, 101.904349, 0.3155),
	    new TIsotope(104, 103.905433, 0.1862) 
	};

	public static TIsotope[] iso_Pd = {
	    new TIsotope(102, 101.905609, 0.0102),
	    new TIsotope(104, 103.904036, 0.1114),
	    new TIsotope(105, 104.905085, 0.2233),
	    new TIsotope(106, 105.903486, 0.2733),
	    new TIsotope(108, 107.903892, 0.2646),
	    new TIsotope(110, 109.905153, 0.1172)
	};

	public static TIsotope[] iso_Ag = { 
	    new TIsotope(107, 106.905097, 0.51839),
	    new TIsotope(109, 108.904752, 0.48161) 
	};

	public static TIsotope[] iso_Cd = {
	    new TIsotope(106, 105.906459, 0.0125),
	    new TIsotope(108, 107.904184, 0.0089),
	    new TIsotope(110, 109.903002, 0.1249),
	    new TIsotope(111, 110.904178, 0.1280),
	    new TIsotope(112, 111.902758, 0.2413),
	    new TIsotope(113, 112.904402, 0.1222),
	    new TIsotope(114, 113.903358, 0.2873),
	    new TIsotope(116, 115.904756, 0.0749)
	};

	public static TIsotope[] iso_In = { 
	    new TIsotope(113, 112.904058, 0.0429),
	    new TIsotope(115, 114.903878, 0.9571) 
	};

	/**
	 * Ten entries, more than any other table, from mass number 112 to 124; the largest share is
	 * 0.3258 at 120, and the total is 1.0.
	 */
	public static TIsotope[] iso_Sn = {
	    new TIsotope(112, 111.904818, 0.0097),
	    new TIsotope(114, 113.902779, 0.0066),
	    new TIsotope(115, 114.903342, 0.0034),
	    new TIsotope(116, 115.901741, 0.1454),
	    new TIsotope(117, 116.902952, 0.0768),
	    new TIsotope(118, 117.901603, 0.2422),
	    new TIsotope(119, 118.903308, 0.0859),
	    new TIsotope(120, 119.902195, 0.3258),
	    new TIsotope(122, 121.903439, 0.0463),
	    new TIsotope(124, 123.905274, 0.0579)
	};

	public static TIsotope[] iso_Sb = {
	    new TIsotope(121, 120.903816, 0.5721),
	    new TIsotope(123, 122.904214, 0.4279)
	};

	public static TIsotope[] iso_Te = {
	    new TIsotope(120, 119.904020, 0.0009),
	    new TIsotope(122, 121.903044, 0.0255),
	    new TIsotope(123, 122.904270, 0.0089),
	    new TIsotope(124, 123.902818, 0.0474),
	    new TIsotope(125, 124.904431, 0.0707),
	    new TIsotope(126, 125.903312, 0.1884),
	    new TIsotope(128, 127.904463, 0.3174),
	    new TIsotope(130, 129.906224, 0.3408) 
	};

	/**
	 * Nine entries; the running total passes 0.28495 after 129 and 0.80707 after 132, then ends at
	 * 1.0.
	 */
	public static TIsotope[] iso_Xe = {
	    new TIsotope(124, 123.905893, 0.000952),
	    new TIsotope(126, 125.904274, 0.000890),
	    new TIsotope(128, 127.903531, 0.019102),
	    new TIsotope(129, 128.904779, 0.264006),
	    new TIsotope(130, 129.903508, 0.04071),
	    new TIsotope(131, 130.905082, 0.212324),
	    new TIsotope(132, 131.904153, 0.269086),
	    new TIsotope(134, 133.905394, 0.104357),
	    new TIsotope(136, 135.907219, 0.088573)
	};

	/**
	 * The last entry, 0.71698 at mass number 138, outweighs the other six together, which come to
	 * 0.28302.
	 */
	public static TIsotope[] iso_Ba = {
	    new TIsotope(130, 129.906321, 0.00106),
	    new TIsotope(132, 131.905061, 0.00101),
	    new TIsotope(134, 133.904508, 0.02417),
	    new TIsotope(135, 134.905688, 0.06592),
	    new TIsotope(136, 135.904576, 0.07854),
	    new TIsotope(137, 136.905827, 0.11232),
	    new TIsotope(138, 137.905247, 0.71698) };

	public static TIsotope[] iso_La = { 
	    new TIsotope(138, 137.907112, 0.0009),
	    new TIsotope(139, 138.906353, 0.9991)
	};

	public static TIsotope[] iso_Ce = {
	    new TIsotope(136, 135.907172, 0.00185),
	    new TIsotope(138, 137.905991, 0.00251),
	    new TIsotope(140, 139.905439, 0.8845),
	    new TIsotope(142, 141.909244, 0.11114)
	};

	/**
	 * Abundances here have three decimals: 0.272 + 0.122 + 0.238 + 0.083 + 0.172 + 0.057 + 0.056 =
	 * 1.0.
	 */
	public static TIsotope[] iso_Nd = { 
	    new TIsotope(142, 141.907723, 0.272),
	    new TIsotope(143, 142.909814, 0.122),
	    new TIsotope(144, 143.910087, 0.238),
	    new TIsotope(145, 144.912574, 0.083),
	    new TIsotope(146, 145.913117, 0.172),
	    new TIsotope(148, 147.916893, 0.057),
	    new TIsotope(150, 149.920891, 0.056)
	};

	public static TIsotope[] iso_Sm = {
	    new TIsotope(144, 143.911999, 0.0307),
	    new TIsotope(147, 146.914898, 0.1499),
	    new TIsotope(148, 147.914823, 0.1124),
	    new TIsotope(149, 148.917185, 0.1382),
	    new TIsotope(150, 149.917276, 0.0738),
	    new TIsotope(152, 151.919732, 0.2675), 
	    new TIsotope(154, 153.922209, 0.2275)
	};

	public static TIsotope[] iso_Eu = { 
	    new TIsotope(151, 150.919850, 0.4781),
	    new TIsotope(153, 152.921230, 0.5219) 
	};

	public static TIsotope[] iso_Gd = {
	    new TIsotope(152, 151.919791, 0.0020),
	    new TIsotope(154, 153.920866, 0.0218),
	    new TIsotope(155, 154.922622, 0.1480),
	    new TIsotope(156, 155.922123, 0.2047),
	    new TIsotope(157, 156.923960, 0.1565),
	    new TIsotope(158, 157.924104, 0.2484),
	    new TIsotope(160, 159.927054, 0.2186)
	};

	public static TIsotope[] iso_Dy = { 
	    new TIsotope(156, 155.924283, 0.00056),
	    new TIsotope(158, 157.924409, 0.00095),
	    new TIsotope(160, 159.925197, 0.02329),
	    new TIsotope(161, 160.926933, 0.18889),
	    new TIsotope(162, 161.926798, 0.25475),
	    new TIsotope(163, 162.928731, 0.24896),
	    new TIsotope(164, 163.929175, 0.28260)
	};

	public static TIsotope[] iso_Er = {
	    new TIsotope(162, 161.928778, 0.00139),
	    new TIsotope(164, 163.929200, 0.01601),
	    new TIsotope(166, 165.930293, 0.33503),
	    new TIsotope(167, 166.932048, 0.22869),
	    new TIsotope(168, 167.932370, 0.26978),
	    new TIsotope(170, 169.935464, 0.14910)
	};

	public static TIsotope[] iso_Yb = {
	    new TIsotope(168, 167.933897, 0.0013),
	    new TIsotope(170, 169.934762, 0.0304),
	    new TIsotope(171, 170.936326, 0.1428),
	    new TIsotope(172, 171.936381, 0.2183),
	    new TIsotope(173, 172.938211, 0.1613),
	    new TIsotope(174, 173.938862, 0.3183),
	    new TIsotope(176, 175.942572, 0.1276)
	};

	public static TIsotope[] iso_Lu = {
	    new TIsotope(175, 174.940772, 0.9741),
	    new TIsotope(176, 175.942686, 0.0259) 
	};

	public static TIsotope[] iso_Hf = {
	    new TIsotope(174, 173.940046, 0.0016),
	    new TIsotope(176, 175.941409, 0.0526),
	    new TIsotope(177, 176.943221, 0.1860),
	    new TIsotope(178, 177.943699, 0.2728),
	    new TIsotope(179, 178.945816, 0.1362),
	    new TIsotope(180, 179.946550, 0.3508)
	};

	/**
	 * A two-entry table whose split, 0.00012 and 0.99988, leaves almost all the weight on mass
	 * number 181.
	 */
	public static TIsotope[] iso_Ta = {
	    new TIsotope(180, 179.947465, 0.00012),
	    new TIsotope(181, 180.947996, 0.99988)
	};

	public static TIsotope[] iso_W = {
	    new TIsotope(180, 179.946704, 0.0012),
	    new TIsotope(182, 181.948204, 0.2650),
	    new TIsotope(183, 182.950223, 0.1431),
	    new TIsotope(184, 183.950931, 0.3064),
	    new TIsotope(186, 185.954364, 0.2843)
	};

	public static TIsotope[] iso_Re = {
	    new TIsotope(185, 184.952955, 0.3740),
	    new TIsotope(187, 186.955753, 0.6260)
	};

	public static TIsotope[] iso_Os = {
	    new TIsotope(184, 183.952489, 0.0002),
	    new TIsotope(186, 185.953838, 0.0159),
	    new TIsotope(187, 186.955750, 0.0196),
	    new TIsotope(188, 187.955838, 0.1324),
	    new TIsotope(189, 188.958147, 0.1615),
	    new TIsotope(190, 189.958447, 0.2626),
	    new TIsotope(192, 191.961481, 0.4078)
	};

	public static TIsotope[] iso_Ir = {
	    new TIsotope(191, 190.960594, 0.3730),
	    new TIsotope(193, 192.962926, 0.6270)
	};

	public static TIsotope[] iso_Pt = {
	    new TIsotope(190, 189.959932, 0.00014),
	    new TIsotope(192, 191.961038, 0.00782),
	    new TIsotope(194, 193.962680, 0.32967),
	    new TIsotope(195, 194.964791, 0.33832),
	    new TIsotope(196, 195.964951, 0.25242),
	    new TIsotope(198, 197.967893, 0.07163)
	};

	public static TIsotope[] iso_Hg = {
	    new TIsotope(196, 195.965833, 0.0015),
	    new TIsotope(198, 197.966769, 0.0997),
	    new TIsotope(199, 198.968280, 0.1687),
	    new TIsotope(200, 199.968326, 0.2310),
	    new TIsotope(201, 200.970302, 0.1318),
	    new TIsotope(202, 201.970643, 0.2986),
	    new TIsotope(204, 203.973494, 0.0687)
	};

	public static TIsotope[] iso_Tl = {
	    new TIsotope(203, 202.972344, 0.2952),
	    new TIsotope(205, 204.974427, 0.7048) 
	};

	/**
	 * Four entries, 0.0140 + 0.2410 + 0.2210 + 0.5240 = 1.0, with the heaviest also the most
	 * abundant.
	 */
	public static TIsotope[] iso_Pb = {
	    new TIsotope(204, 203.973044, 0.0140),
	    new TIsotope(206, 205.974465, 0.2410),
	    new TIsotope(207, 206.975897, 0.2210),
	    new TIsotope(208, 207.976652, 0.5240)
	};

	/**
	 * The last table, and the only one with mass numbers above 208; 0.000054 + 0.007204 + 0.992742
	 * = 1.0.
	 */
	public static TIsotope[] iso_U = {
	    new TIsotope(234, 234.040952, 0.000054),
	    new TIsotope(235, 235.043930, 0.007204),
	    new TIsotope(238, 238.050788, 0.992742) 
	};
			
    public int getfMassNumber() 
    {
		// Plain accessors read and write the fields with no range check, so a negative or
		// above-1.0 abundance is stored as given.
		return fMassNumber;
	}
	public void setfMassNumber(int fMassNumber) 
	{
		this.fMassNumber = fMassNumber;
	}
	public double getfMass() 
	{
		return fMass;
	}
	public void setfMass(double fMass) 
	{
		this.fMass = fMass;
	}
	public double getfAbundance() 
	{
		return fAbundance;
	}
	public void setfAbundance(double fAbundance) 
	{
		this.fAbundance = fAbundance;
	}
	
	public double getfAbundanceAB() 
	{
		// Each AB getter delegates to its plain getter, while each AB setter writes the field
		// directly; both paths reach the same three fields.
		return getfAbundance();
	}
	
	public double getfMassAB() 
	{
		return getfMass();
	}
	
	public int getfMassNumberAB() 
	{
		return getfMassNumber();
	}
	
	public void setfAbundanceAB(double fAbundance) 
	{
		this.fAbundance = fAbundance;
	}
	
	public void setfMassAB(double fMass) 
	{
		this.fMass = fMass;
	}
	
	public void setfMassNumberAB(int fMassNumber) 
	{
		this.fMassNumber = fMassNumber;
	}
	
	/**
	 * Whole-number mass number, stored apart from fMass, so setting one does not change the other.
	 */
	private int fMassNumber;
	/**
	 * Exact mass as a double, e.g. 15.994915 for mass number 16 in iso_O.
	 */
	private double fMass;
	/**
	 * A fraction of one, not a percent: the entries of each table add to 1.0.
	 */
	private double fAbundance;
}
